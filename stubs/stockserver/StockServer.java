/*
 * Stand-in for the stock server that the app talks to over a WebSocket. A Java-WebSocket server
 * on 127.0.0.1 with an in-memory H2 database seeded from stock.sql. Requests are text frames
 * "|TYPE|BODY||"; an answer is a text frame naming the request, then a binary frame.
 *   |POSNO|...||                 the device names itself: no answer
 *   |getmalzeme|<QUery>F<QUery>||  stock cards: the server's SELECT with the filter F appended
 *   |yazdirlisteyeekle|<TAG>v<TAG>...||  adds a card to the print list: "ok"
 * Any failure answers a text frame "error", then the message.
 * Start: StockServer [port [firm]] (38001 and 001 by default).
 */
package stockserver;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StockServer extends WebSocketServer {
    public static final String[] PRINT_FIELDS = {"ITEMREF", "BARCODE", "CODE", "NAME", "BIRIM",
            "BIRIMREF", "BSETREF", "TRACKTYPE", "FIILISTOK", "FIYAT", "FKOT", "FKDT", "ORIGIN", "FIYATACK"};
    private static final AtomicInteger DATABASES = new AtomicInteger();

    public final CountDownLatch started = new CountDownLatch(1);
    public final Connection db;
    public final String prefix;

    public StockServer(int port, String firm) throws SQLException {
        super(new InetSocketAddress("127.0.0.1", port));
        setReuseAddr(true);
        prefix = "LG_" + firm;
        db = DriverManager.getConnection("jdbc:h2:mem:stock" + DATABASES.incrementAndGet());
        try (InputStream in = StockServer.class.getResourceAsStream("stock.sql");
             Statement statement = db.createStatement()) {
            statement.execute(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (java.io.IOException e) {
            throw new SQLException(e);
        }
    }

    public String stockSelect() {
        return "SELECT ITEM.LOGICALREF AS ITEMREF,"
                + " (SELECT MIN(UB.BARCODE) FROM <sorgufirmali>_UNITBARCODE UB WHERE UB.ITEMREF = ITEM.LOGICALREF) AS ITEM_BARCODE,"
                + " ITEM.CODE AS ITEM_CODE, ITEM.NAME AS ITEM_NAME, ITEM.UNIT AS ITEM_BIRIM,"
                + " ITEM.UNITREF AS ITEM_BREF, ITEM.UNITSETREF AS ITEM_UNITSETREF,"
                + " ITEM.TRACKTYPE AS ITEM_TRACKTYPEE, ITEM.STOCK AS ITEM_FILITOPLAM,"
                + " ITEM.PRICENOTE AS ITEM_FIYATACK, ITEM.PRICE AS ITEM_FIYAT, ITEM.ORIGIN AS ITEM_ORIGIN,"
                + " ITEM.PRODCOUNTRY AS ITEM_PRODCOUNTRY, ITEM.PRICECREATED AS ITEM_FIYATOLUSTURMATARIHI,"
                + " ITEM.PRICECHANGED AS ITEM_FIYATDEGISTIRMETARIHI"
                + " FROM <sorgufirmali>_ITEMS ITEM WHERE ITEM.ACTIVE = 1";
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Matcher request = Pattern.compile("^\\|([^|]*)\\|(.*)\\|\\|$", Pattern.DOTALL).matcher(message);
        try {
            if (!request.matches()) {
                throw new IllegalArgumentException("Bad request: " + message);
            }
            String type = request.group(1);
            String body = request.group(2);
            if (type.equals("POSNO")) {
                return;
            } else if (type.equals("getmalzeme")) {
                String answer = stockCards(tag(body, "QUery"));
                conn.send(type);
                conn.send(answer.getBytes(StandardCharsets.UTF_8));
            } else if (type.equals("yazdirlisteyeekle")) {
                addToPrintList(body);
                conn.send(type);
                conn.send("ok".getBytes(StandardCharsets.UTF_8));
            } else {
                throw new IllegalArgumentException("Unknown request: " + type);
            }
        } catch (Exception e) {
            conn.send("error");
            conn.send(String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"DATA":{"Table":[...]}} with a card an object; {} when nothing matches. */
    public String stockCards(String filter) throws SQLException {
        String sql = (stockSelect() + filter).replace("<sorgufirmali>", prefix);
        StringBuilder rows = new StringBuilder();
        try (Statement statement = db.createStatement(); ResultSet result = statement.executeQuery(sql)) {
            ResultSetMetaData columns = result.getMetaData();
            while (result.next()) {
                rows.append(rows.length() == 0 ? "{" : ",{");
                for (int c = 1; c <= columns.getColumnCount(); c++) {
                    Object value = result.getObject(c);
                    rows.append(c == 1 ? "" : ",").append(quote(columns.getColumnLabel(c))).append(':')
                            .append(value == null ? "null" : value instanceof Number
                                    ? ((value instanceof BigDecimal) ? ((BigDecimal) value).toPlainString() : value.toString())
                                    : quote(value.toString()));
                }
                rows.append('}');
            }
        }
        return rows.length() == 0 ? "{}" : "{\"DATA\":{\"Table\":[" + rows + "]}}";
    }

    public void addToPrintList(String body) throws SQLException {
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (String field : PRINT_FIELDS) {
            names.append(names.length() == 0 ? "" : ",").append(field);
            marks.append(marks.length() == 0 ? "?" : ",?");
        }
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO " + prefix + "_PRINTLIST ("
                + names + ") VALUES (" + marks + ")")) {
            for (int i = 0; i < PRINT_FIELDS.length; i++) {
                insert.setString(i + 1, tag(body, PRINT_FIELDS[i]));
            }
            insert.executeUpdate();
        }
    }

    /** The text between <name> and the next <name>, or "" without one. */
    public static String tag(String body, String name) {
        String mark = "<" + name + ">";
        int start = body.indexOf(mark);
        int end = start < 0 ? -1 : body.indexOf(mark, start + mark.length());
        return end < 0 ? "" : body.substring(start + mark.length(), end);
    }

    public static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
        System.out.println("Stock server on ws://127.0.0.1:" + getPort() + ", tables " + prefix + "_*");
        started.countDown();
    }

    public static void main(String[] args) throws Exception {
        new StockServer(args.length > 0 ? Integer.parseInt(args[0]) : 38001,
                args.length > 1 ? args[1] : "001").start();
    }
}
