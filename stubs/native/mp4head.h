/*
 * Part of the native stand-ins (zaldato.c, luyou.c): the file a stand-in encoder leaves for a recording.
 * It encodes nothing, so the file is an MP4 header only: ftyp + moov/mvhd with the recorded duration
 * (timescale 1000, duration in ms), no tracks.
 */
#include <stdio.h>
#include <stdint.h>
#include <string.h>
#include <time.h>

static long long now_ms(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return (long long) t.tv_sec * 1000 + t.tv_nsec / 1000000;
}

static void be32(unsigned char *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }

/* writes the header of a recording of duration_ms to out and closes it */
static void write_mp4_head(FILE *out, uint32_t duration_ms) {
    unsigned char head[140];
    memset(head, 0, sizeof head);
    be32(head, 24); memcpy(head + 4, "ftypisom", 8); be32(head + 12, 512); memcpy(head + 16, "isommp41", 8);
    be32(head + 24, 116); memcpy(head + 28, "moov", 4);
    unsigned char *mvhd = head + 32;
    be32(mvhd, 108); memcpy(mvhd + 4, "mvhd", 4);
    be32(mvhd + 20, 1000); be32(mvhd + 24, duration_ms);
    be32(mvhd + 28, 0x00010000); mvhd[32] = 1;                                               /* rate 1.0, volume 1.0 */
    be32(mvhd + 44, 0x00010000); be32(mvhd + 60, 0x00010000); be32(mvhd + 76, 0x40000000); /* identity matrix */
    be32(mvhd + 104, 1);                                                                      /* next track id */
    fwrite(head, 1, sizeof head, out);
    fclose(out);
}
