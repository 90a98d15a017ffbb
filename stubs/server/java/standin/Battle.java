// Stand-in game server: the replies of the Battle screens.
package standin;

class Battle {

    static void register(GameServer s) {
    }
}
