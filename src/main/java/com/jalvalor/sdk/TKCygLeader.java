package com.jalvalor.sdk;

import java.io.Serializable;

/** Fleet leader of a page of fleet data. The callers read none of its fields. */
public class TKCygLeader implements Serializable {
}
