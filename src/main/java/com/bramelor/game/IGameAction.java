/*
 * Empty marker interface for game actions; declares no methods.
 */
package com.bramelor.game;

public interface IGameAction {

}
