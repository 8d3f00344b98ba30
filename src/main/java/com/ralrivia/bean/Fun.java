package com.ralrivia.bean;

/** A fun-street post. */
public class Fun {
}
