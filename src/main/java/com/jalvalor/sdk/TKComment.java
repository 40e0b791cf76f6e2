package com.jalvalor.sdk;

import java.io.Serializable;

/** A comment on a user. The callers read none of its fields. */
public class TKComment implements Serializable {
}
