package com.ralrivia.bean;

/** Account information synced from the server. */
public class SyncInfo {
}
