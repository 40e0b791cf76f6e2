package com.jalvalor.sdk;

import java.io.Serializable;

/** One image sent for identification. The callers read none of its fields. */
public class TKIdentifyImagesReque implements Serializable {
}
