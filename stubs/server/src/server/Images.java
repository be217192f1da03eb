// Stand-in for the platform's server (the real server can't be had): PNG images drawn with
// java.awt in headless mode (captcha codes, ad banners, avatars).
package server;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

public class Images {
	private static final Random RANDOM = new Random();

	/** 验证码图片: 浅色底上的数字和几条干扰线 */
	public static byte[] captcha(String code) throws IOException {
		BufferedImage im = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(im, new Color(0xEEF3FA));
		g.setStroke(new BasicStroke(1.5f));
		for (int i = 0; i < 5; i++) {
			g.setColor(new Color(0xA0B4D0));
			g.drawLine(RANDOM.nextInt(120), RANDOM.nextInt(48), RANDOM.nextInt(120), RANDOM.nextInt(48));
		}
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
		g.setColor(new Color(0x1F3A68));
		for (int i = 0; i < code.length(); i++) {
			g.drawString(code.substring(i, i + 1), 14 + i * 25, 36 + RANDOM.nextInt(6) - 3);
		}
		return png(im, g);
	}

	/** 广告横幅: 纯色底上写标题 (字体显示不了时写 label) */
	public static byte[] banner(String title, String label, int color) throws IOException {
		BufferedImage im = new BufferedImage(720, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = start(im, new Color(color));
		g.setColor(Color.WHITE);
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 44);
		g.setFont(font);
		String text = font.canDisplayUpTo(title) == -1 ? title : label;
		g.drawString(text, (720 - g.getFontMetrics().stringWidth(text)) / 2, 168);
		return png(im, g);
	}

	/** 头像: 纯色圆 */
	public static byte[] avatar(int color) throws IOException {
		BufferedImage im = new BufferedImage(160, 160, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = start(im, null);
		g.setColor(new Color(color));
		g.fillOval(0, 0, 160, 160);
		return png(im, g);
	}

	private static Graphics2D start(BufferedImage im, Color background) {
		Graphics2D g = im.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, im.getWidth(), im.getHeight());
		}
		return g;
	}

	private static byte[] png(BufferedImage im, Graphics2D g) throws IOException {
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}
}
