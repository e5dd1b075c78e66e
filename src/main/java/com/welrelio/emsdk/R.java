package com.welrelio.emsdk;

public final class R
{
	private R()
	{
	}
}
