package app.ble.manager;

public class SilentWriteCallback extends c.c.a.c.k {

    public SilentWriteCallback(BleFastGatt manager) {
    }

    @Override
    public void a(c.c.a.e.a_2 exception) {
    }

    @Override
    public void b(int requestId, int write_right, byte[] sign) {
    }
}
