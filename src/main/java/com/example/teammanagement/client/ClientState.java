package com.example.teammanagement.client;

import com.example.teammanagement.network.msg.S2CSyncTeamState;

/**
 * Mantiene l'ultimo snapshot ricevuto dal server (solo dati). Nessuna logica.
 */
public final class ClientState {
    /**
     * Null until the first sync arrives and again after clear, so callers of get must handle null.
     */
    private static S2CSyncTeamState last;

    /**
     * Only the reference is swapped, under the class lock; the message is stored as received.
     */
    public static synchronized void updateSync(S2CSyncTeamState msg) { last = msg; }

    public static synchronized S2CSyncTeamState get() { return last; }

    public static synchronized void clear() { last = null; }
    private ClientState() {}
}
