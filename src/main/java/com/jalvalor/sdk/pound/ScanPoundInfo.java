package com.jalvalor.sdk.pound;

import java.io.Serializable;

/** Configuration answered by a smart weighbridge. The callers read none of its fields. */
public class ScanPoundInfo implements Serializable {
}
