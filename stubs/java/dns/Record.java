// Stand-in for the HTTP DNS library's record of a host: its addresses and a label for reports.
package dns;

import app.http.HostAddress;

import java.util.List;

public class Record {
	public List<HostAddress> addresses;
	public String label;
}
