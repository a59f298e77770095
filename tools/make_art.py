#!/usr/bin/env python3
"""Writes the app's placeholder art and its notification sound.

Each drawable is one solid shape (a circle or a rounded square) on a transparent 48x48 canvas,
in a colour that tells it apart from the others. The heading markers (angle*) are circles whose
hue follows the heading they stand for. raw/appointed.wav is a 0.3 s sine tone.

Python 3 standard library only. Run from anywhere: python3 tools/make_art.py
"""
import colorsys
import math
import os
import struct
import wave
import zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "res")
SIZE = 48

# name: (shape, "#RRGGBB")
ART = {
    "ic_launcher": ("rect", "#1A3A6B"),
    "about": ("rect", "#00897B"),
    # dialogs
    "ic_dialog_succeess": ("circle", "#2E7D32"),
    "ic_dialog_fail": ("circle", "#C62828"),
    "ic_dialog_warning": ("circle", "#F9A825"),
    # notifications: read / unread
    "ic_notify_one": ("circle", "#BDBDBD"),
    "ic_notify_two": ("circle", "#1E88E5"),
    # object state
    "ic_moving": ("circle", "#43A047"),
    "ic_parking": ("rect", "#1565C0"),
    "ic_stoped": ("circle", "#757575"),
    "ic_stop": ("rect", "#D84315"),
    "ic_engin_on": ("rect", "#9CCC65"),
    "ic_engin_off": ("rect", "#424242"),
    # map markers: trip/track start and end, event
    "green": ("circle", "#00C853"),
    "red": ("circle", "#D50000"),
    "purpledot": ("circle", "#8E24AA"),
    # IO element icons
    "aodometer": ("rect", "#6D4C41"),
    "car_battery_full": ("rect", "#827717"),
    "battery_full": ("rect", "#7CB342"),
    "poweron": ("circle", "#FDD835"),
    "poweroff": ("circle", "#37474F"),
    "jammer_bars_low": ("rect", "#F48FB1"),
    "jammer_bars_full": ("rect", "#AD1457"),
    "thermometer": ("rect", "#EF6C00"),
    "code": ("rect", "#3949AB"),
    "signal_bars_gsm_high_low": ("rect", "#B2EBF2"),
    "signal_bars_mid_low": ("rect", "#4DD0E1"),
    "signal_bars_full_low": ("rect", "#00ACC1"),
    "signal_bars_full_high": ("rect", "#006064"),
    "gps1": ("circle", "#BBDEFB"),
    "gps2": ("circle", "#90CAF9"),
    "gps3": ("circle", "#42A5F5"),
    "gps4": ("circle", "#1976D2"),
    "gps5": ("circle", "#0D47A1"),
}

# Heading markers, named as MarkerRender picks them, with the heading (degrees) each stands for.
HEADINGS = {
    "angle0": 0, "angle2": 15, "angle3": 25, "angle45": 35, "angle4": 45, "angle5": 55,
    "angle6": 70, "angle8": 85, "angle9": 95, "angle10": 110, "angle11": 130, "angle12": 150,
    "angle13": 165, "angle14": 175, "angle15": 185, "angle16": 195, "angle17": 205,
    "angle18": 220, "angle19": 240, "angle20": 255, "angle21": 270, "angle22": 290,
    "angle23": 310, "angle24": 330,
}


def hex_rgb(colour):
    return tuple(int(colour[i:i + 2], 16) for i in (1, 3, 5))


def inside(shape, x, y):
    c = SIZE / 2.0
    if shape == "circle":
        r = SIZE / 2.0 - 2
        return (x - c) ** 2 + (y - c) ** 2 <= r * r
    # rounded square, 2 px margin, 8 px corner radius
    lo, hi, rad = 2.0, SIZE - 2.0, 8.0
    if x < lo or x > hi or y < lo or y > hi:
        return False
    cx = min(max(x, lo + rad), hi - rad)
    cy = min(max(y, lo + rad), hi - rad)
    return (x - cx) ** 2 + (y - cy) ** 2 <= rad * rad


def png(path, shape, rgb):
    rows = []
    for py in range(SIZE):
        row = bytearray([0])
        for px in range(SIZE):
            # 4x4 samples per pixel smooth the edge
            hits = sum(inside(shape, px + (i + 0.5) / 4, py + (j + 0.5) / 4)
                       for i in range(4) for j in range(4))
            row += bytes(rgb) + bytes([hits * 255 // 16])
        rows.append(bytes(row))

    def chunk(kind, data):
        body = kind + data
        return struct.pack(">I", len(data)) + body + struct.pack(">I", zlib.crc32(body) & 0xFFFFFFFF)

    data = (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 6, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9))
            + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)


def tone(path, seconds=0.3, freq=880.0, rate=22050):
    frames = bytearray()
    n = int(seconds * rate)
    for i in range(n):
        # short fade in and out so the tone does not click
        env = min(1.0, i / 400.0, (n - i) / 400.0)
        frames += struct.pack("<h", int(12000 * env * math.sin(2 * math.pi * freq * i / rate)))
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(rate)
        w.writeframes(bytes(frames))


def main():
    drawable = os.path.join(RES, "drawable")
    raw = os.path.join(RES, "raw")
    os.makedirs(drawable, exist_ok=True)
    os.makedirs(raw, exist_ok=True)
    for name, (shape, colour) in ART.items():
        png(os.path.join(drawable, name + ".png"), shape, hex_rgb(colour))
    for name, heading in HEADINGS.items():
        r, g, b = colorsys.hsv_to_rgb(heading / 360.0, 0.85, 0.85)
        png(os.path.join(drawable, name + ".png"), "circle", (int(r * 255), int(g * 255), int(b * 255)))
    tone(os.path.join(raw, "appointed.wav"))


if __name__ == "__main__":
    main()
