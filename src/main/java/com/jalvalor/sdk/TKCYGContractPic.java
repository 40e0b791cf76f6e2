package com.jalvalor.sdk;

import java.io.Serializable;

/** A picture of a contract. The callers read none of its fields. */
public class TKCYGContractPic implements Serializable {
}
