package com.jalvalor.sdk;

import java.io.Serializable;

/** A customer-service phone entry. The callers read none of its fields. */
public class TKServicePhone implements Serializable {
}
