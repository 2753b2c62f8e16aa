package com.dg.http;

public final class R {}
