package com.jalvalor.sdk.pound;

import java.io.Serializable;

/** Answer of a smart weighbridge to a print request. The callers read none of its fields. */
public class PrintPoundTable implements Serializable {
}
