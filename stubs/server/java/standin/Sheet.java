// Stand-in game server: the replies of the Sheet screens.
package standin;

class Sheet {

    static void register(GameServer s) {
    }
}
