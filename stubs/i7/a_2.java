package i7;

/** Stand-in for Play's app update info: b() is the availability, 1 none, 2 available, 3 in progress. */
public class a_2 {
    private final int availability;

    public a_2(int availability) {
        this.availability = availability;
    }

    public int b() {
        return availability;
    }
}
