package com.welrelia.vdropcorporateexecutive.data.models;

/**
 * Reply of the send-code and publish calls; no member of it is read.
 */
public class Responce {
}
