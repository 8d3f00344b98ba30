package com.ralrivia.bean;

/** A featured recommendation page; the same parts as a Detail. */
public class Featured extends Detail {
}
