/**
 * graph edge carrying one Short sign, returned unchanged by getSign.
 */
public class MyLink {

    private final Short effect;

    public MyLink(Short effect) {
        this.effect = effect;
    }

    public Short getSign() {
        return effect;
    }
}
