package com.jalvalor.sdk;

import java.io.Serializable;

/** A weighbridge slip photo uploaded before. The callers read none of its fields. */
public class TKPoundPhoto implements Serializable {
}
