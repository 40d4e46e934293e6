// Stand-in for the jTTS engine SDK (com.velvalia.ejtts): the progress callback type.
package com.velvalia.ejtts;

public interface c {
}
