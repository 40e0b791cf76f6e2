package com.jalvalor.sdk;

import java.io.Serializable;

/** A truck of the captain's fleet. The callers read none of its fields. */
public class TKCygFleetTruck implements Serializable {
}
