package com.jalvalor.sdk;

import java.io.Serializable;

/** A driver near a point. The callers read none of its fields. */
public class TKNearTrucker implements Serializable {
}
