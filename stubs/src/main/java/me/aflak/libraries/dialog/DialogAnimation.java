// Stand-in for the FingerprintDialog library (me.aflak.libraries): side the dialog slides in from / out to.
package me.aflak.libraries.dialog;

public class DialogAnimation {
    public enum Enter {
        LEFT(-1), RIGHT(1);

        final int side;

        Enter(int side) {
            this.side = side;
        }
    }

    public enum Exit {
        LEFT(-1), RIGHT(1);

        final int side;

        Exit(int side) {
            this.side = side;
        }
    }
}
