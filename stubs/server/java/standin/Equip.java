// Stand-in game server: the replies of the Equip screens.
package standin;

class Equip {

    static void register(GameServer s) {
    }
}
