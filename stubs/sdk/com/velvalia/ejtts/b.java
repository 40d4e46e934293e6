// Stand-in for the jTTS engine SDK (com.velvalia.ejtts): the output-voice callback type.
package com.velvalia.ejtts;

public interface b {
}
