package com.jalvalor.sdk;

import java.io.Serializable;

/** Goods name of a contract. The callers read none of its fields. */
public class TKCYGGoodsName implements Serializable {
}
