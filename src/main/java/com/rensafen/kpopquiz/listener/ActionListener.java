/*
 * Callback given an int id; MainActivity matches it against view ids.
 */
package com.rensafen.kpopquiz.listener;

public interface ActionListener {
    void onAction(int id);
}
