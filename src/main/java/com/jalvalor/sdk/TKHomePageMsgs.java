package com.jalvalor.sdk;

import java.io.Serializable;

/** Unread-message summary of one module of the message centre. The callers read none of its fields. */
public class TKHomePageMsgs implements Serializable {
}
