package com.welrelia.vdropcorporateexecutive.ui.Models;

/**
 * Kept in the description screen's progress list; no member of it is used.
 */
public class ProgressModel {
}
