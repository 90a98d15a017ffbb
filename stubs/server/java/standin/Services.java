// Stand-in game server: the replies of the daily quest, ads, server prompts and stamina requests.
package standin;

class Services {

    static void register(GameServer s) {
    }
}
