package com.ralrivia.bean;

/** An inbox history entry. */
public class Inbox {
}
