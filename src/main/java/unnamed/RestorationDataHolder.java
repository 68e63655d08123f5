package unnamed;

public final class RestorationDataHolder {
    public byte[] data;
}
