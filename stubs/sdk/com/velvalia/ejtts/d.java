// Stand-in for the jTTS engine SDK (com.velvalia.ejtts): the value holder its calls fill in (a handle, a state, a parameter).
package com.velvalia.ejtts;

public class d {
	public long a;
}
