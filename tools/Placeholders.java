// Writes the placeholder art: one solid shape per picture with the word that names its control.
// Run from the repository root: java -Djava.awt.headless=true tools/Placeholders.java tools/placeholders.txt
// Each line of the table: path width height shape colour ink word...   (shape: rect, round or oval;
// colour and ink as #RRGGBB or #AARRGGBB; ink "cut" cuts the word out of the shape, so that it still reads
// where the code tints the picture with one colour; "|" in the word breaks the line). # starts a comment.
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;

public class Placeholders {
    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\s+", 7);
            draw(f[0], Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3], color(f[4]), f[5], f[6].split("\\|"));
        }
    }

    static int fit(Graphics2D g, String[] lines, int w, int h, double inset) {
        for (int size = h; ; size--) {
            FontMetrics m = g.getFontMetrics(new Font("DejaVu Sans Condensed", Font.BOLD, size));
            int widest = 0;
            for (String l : lines) widest = Math.max(widest, m.stringWidth(l));
            if (size <= 6 || (widest <= w * inset && m.getAscent() * lines.length <= h * inset)) return size;
        }
    }

    static Color color(String hex) {
        long v = Long.parseLong(hex.substring(1), 16);
        return new Color((int) (hex.length() == 7 ? 0xFF000000L | v : v), true);
    }

    static void draw(String path, int w, int h, String shape, Color colour, String ink, String[] lines) throws Exception {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(colour);
        switch (shape) {
            case "oval" -> g.fillOval(0, 0, w, h);
            case "round" -> g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 2, Math.min(w, h) / 2);
            default -> g.fillRect(0, 0, w, h);
        }
        // the largest bold size at which every line fits inside the shape (an oval's inner box is smaller); a word that
        // would be drawn smaller than 10 px on one line goes on two where that reads larger
        double inset = shape.equals("oval") ? 0.8 : 0.92;
        if (lines.length == 1 && lines[0].length() >= 5 && fit(g, lines, w, h, inset) < 10) {
            String word = lines[0];
            int cut = word.indexOf(' ') > 0 ? word.indexOf(' ') : (word.length() + 1) / 2;
            String[] two = {word.substring(0, cut).strip(), word.substring(cut).strip()};
            if (fit(g, two, w, h, inset) > fit(g, lines, w, h, inset) * 5 / 4) lines = two;
        }
        g.setFont(new Font("DejaVu Sans Condensed", Font.BOLD, fit(g, lines, w, h, inset)));
        FontMetrics m = g.getFontMetrics();
        // the word is drawn on a mask first: in ink on the shape, or cut out of it (the shape's alpha less the mask's)
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D t = mask.createGraphics();
        t.setRenderingHints(g.getRenderingHints());
        t.setFont(g.getFont());
        t.setColor(ink.equals("cut") ? Color.BLACK : color(ink));
        int lineHeight = m.getAscent();
        int top = (h - lineHeight * lines.length) / 2;
        for (int i = 0; i < lines.length; i++) {
            t.drawString(lines[i], (w - m.stringWidth(lines[i])) / 2f, top + lineHeight * (i + 1) - m.getDescent() / 2f);
        }
        t.dispose();
        if (ink.equals("cut")) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = image.getRGB(x, y), a = p >>> 24, cut = mask.getRGB(x, y) >>> 24;
                    image.setRGB(x, y, (a * (255 - cut) / 255) << 24 | (p & 0xFFFFFF));
                }
            }
        } else {
            g.drawImage(mask, 0, 0, null);
        }
        g.dispose();
        File out = new File(path);
        out.getParentFile().mkdirs();
        ImageIO.write(image, "png", out);
    }
}
