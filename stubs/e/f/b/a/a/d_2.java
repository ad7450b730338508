package e.f.b.a.a;

/**
 * Stand-in for the ad SDK's ad request and its builder (a_2). It carries nothing.
 */
public class d_2 {

    public d_2(a_2 builder, Object extras) {
    }

    public static class a_2 {
    }
}
