/**
 * Starts the program by building the score window, which displays itself.
 */
public class App {
    public static void main(String[] args) {
        new MF();
    }
}
