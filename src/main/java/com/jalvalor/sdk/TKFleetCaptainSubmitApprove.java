package com.jalvalor.sdk;

import java.io.Serializable;

/** Certification data a fleet captain submits. The callers read none of its fields. */
public class TKFleetCaptainSubmitApprove implements Serializable {
}
