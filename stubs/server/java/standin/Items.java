// Stand-in game server: the replies of the Items screens.
package standin;

class Items {

    static void register(GameServer s) {
    }
}
