// Stand-in for the game client: the real game is a host program and is not rebuilt here.
// It only says where it runs, so that the launcher's start of the game can be seen.
public class GameStandIn {
    public static void main(String[] args) {
        System.out.println("game stand-in: folder " + System.getProperty("user.dir")
                + ", library path " + System.getProperty("java.library.path"));
    }
}
