/*
 * Declares no fields, so Gson maps nothing into it.
 */
package com.dalribex.android.service;

public class ResHeader {
}
