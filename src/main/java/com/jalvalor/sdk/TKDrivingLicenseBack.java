package com.jalvalor.sdk;

import java.io.Serializable;

/** OCR result of the back side of a vehicle licence. The callers read none of its fields. */
public class TKDrivingLicenseBack implements Serializable {
}
