package com.jalvalor.sdk;

import java.io.Serializable;

/** Reason of a cancelled task or transport. The callers read none of its fields. */
public class TKCancelReason implements Serializable {
}
