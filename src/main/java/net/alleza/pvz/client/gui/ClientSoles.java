package net.alleza.pvz.client.gui;

/**
 * Espejo en cliente del balance de soles; -1 mientras no se conoce.
 */
public final class ClientSoles {

    /**
     * Sentinel -1 means no balance received yet; ShopScreen shows "..." for any negative value.
     */
    private static int soles = -1;

    private ClientSoles() {}

    public static int get() { return soles; }

    public static void set(int value) { soles = value; }
}
