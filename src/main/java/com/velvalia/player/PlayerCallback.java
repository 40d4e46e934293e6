/*
 * Interface with no methods; AbstractPlayer stores one through setListener.
 */
package com.velvalia.player;

public interface PlayerCallback {
}
