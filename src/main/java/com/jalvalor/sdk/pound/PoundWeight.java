package com.jalvalor.sdk.pound;

import java.io.Serializable;

/** Current weight read from a smart weighbridge. The callers read none of its fields. */
public class PoundWeight implements Serializable {
}
