/*
 * Checked exception with the fixed message "Player not found", caught by the placeholder expansion
 * when a lookup fails.
 */
package com.valnebex.reputation.exceptions;

public class PlayerNotFoundException extends Exception{

    public PlayerNotFoundException() {
        super("Player not found");
    }
}
