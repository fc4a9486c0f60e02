// Stand-in for the player: the command-line start.
package standin.player;

/**
 * {@code java -jar player.jar [--text=11000] [--data=11001] [--ftp=2121] [--http=8088] [--locator=4702] [--h2=9092]
 * [--wol=4709] [--fixture=FILE] [--dir=FOLDER] [--name=…] …} (see {@link Player.Options#parse}).
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Player player = new Player(Player.Options.parse(args)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(player::close));
        System.out.println("stand-in player on " + Player.HOST + ": " + player.ports());
        player.awaitClosed();
        System.exit(0);
    }
}
