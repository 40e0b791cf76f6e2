package com.jalvalor.sdk;

import java.io.Serializable;

/** OCR result of a business licence. The callers read none of its fields. */
public class TKBusinessLicense implements Serializable {
}
