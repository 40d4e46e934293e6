// Stand-in for the jTTS engine SDK (com.velvalia.ejtts): the input-text callback type.
package com.velvalia.ejtts;

public interface a_2 {
}
