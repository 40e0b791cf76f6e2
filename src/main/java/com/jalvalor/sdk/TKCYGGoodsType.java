package com.jalvalor.sdk;

import java.io.Serializable;

/** Goods type of a route. The callers read none of its fields. */
public class TKCYGGoodsType implements Serializable {
}
