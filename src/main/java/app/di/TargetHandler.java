/*
 * Adapts one stored object to several callback interfaces. Each interface method casts target to
 * the type it needs and works on it, so an instance only serves the methods that match what it was
 * built with; any other call fails with a ClassCastException. The int kind is read differently by
 * each method that uses it: dispatch picks a listener type from it, updateSamples treats it as the
 * index of the reporting source, and readVarint adds the bytes it consumes to it. processBlock
 * rewrites CipherState fields in a long fixed sequence, and updateSamples merges timelines. The
 * remaining methods hand the target to a listener, a collector or a database save, or return it.
 */
package app.di;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.internal.ads.zzvc;

import java.io.File;
import java.io.IOException;

/**
 * One class implements every one of these interfaces, so the constructor a caller uses decides
 * which of the methods below can work. The target's runtime type must match the cast in the method
 * that is later called.
 */
public final class TargetHandler implements FileSource, DatabaseStore.Function, DatabaseStore.Action, BlockConsumer, ListenerCall, VarintSource, BlockTransform, RefreshListener {
    /**
     * Its runtime type depends on the role: CipherState, MergingSource, ScratchBuffer,
     * BlockCollector, File, Track, EventSource, zzvc or ResultInfo. It is final, so a handler
     * keeps one role for its whole life.
     */
    public final Object target;
    /**
     * Not final, because readVarint adds to it on every successful read. In dispatch, 3 selects
     * the ad path and every other value selects the result path. In updateSamples it is an index
     * into the merging source's sources array.
     */
    public int kind;

    /**
     * General constructor. The caller pairs a target with the kind value that the intended method
     * expects, for example an index into MergingSource.sources for updateSamples.
     */
    public TargetHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Stores the cipher state as target and fixes kind at 7. That value does not match case 3 in
     * dispatch, and processBlock never reads kind.
     */
    public TargetHandler(CipherState target, CipherContext handler) {
        this.kind = 7;
        this.kind = 7;
        this.target = target;
    }

    /**
     * Builds the readVarint form. kind keeps its default of 0, so it counts consumed bytes from
     * zero. The ScratchBuffer made here is the one readVarint reads into at offsets 0 through 7,
     * so it must hold at least 8 bytes.
     */
    public TargetHandler() {
        this.target = new ScratchBuffer(8);
    }

    /**
     * Mixes the words of the cipher state in place; the byte arrays are not used.
     */
    @Override
    public void processBlock(byte[] buffer, byte[] out) {
        // No locals are used: every intermediate value is stored in a field of the state. Each
        // line therefore reads whatever earlier lines left there. Reordering two lines that touch
        // a shared field, or changing one assignment, alters every later result. A target that is
        // not a CipherState fails on this cast.
        CipherState state = (CipherState) this.target;
        // p0 is folded from I, J1, b1 and r0. It is then chained into m0, and m0 into T, so T
        // takes the combined effect of all six fields.
        state.p0 &= ~state.I;
        state.p0 ^= state.J1;
        state.p0 |= state.b1;
        state.p0 ^= state.r0;
        state.m0 ^= state.p0;
        state.T ^= state.m0;
        state.k1 |= state.c;
        state.k1 ^= state.Q0;
        state.k1 |= state.I;
        state.k1 ^= state.W1;
        state.S0 ^= state.k1;
        state.S0 &= state.k;
        state.S0 ^= state.L1;
        state.R ^= state.S0;
        state.A0 ^= state.m1;
        state.E ^= state.A0;
        // From here, A0, m1, S0, L1, k1, W1, Q0, m0 and p0 are reused as scratch values built from
        // the new E together with a, k0 and c0. Their values from the lines above have already
        // been consumed.
        state.A0 = state.E & state.a;
        state.m1 = state.k0 & ~state.A0;
        state.S0 = state.k0 & state.A0;
        state.L1 = state.k0 & state.A0;
        state.L1 = state.c0 & ~state.L1;
        state.k1 = state.c0 & state.A0;
        state.W1 = state.a & ~state.A0;
        state.Q0 = state.k0 & ~state.W1;
        state.m0 = state.k0 & ~state.W1;
        state.m0 ^= state.E;
        state.p0 = state.k0 & ~state.W1;
        state.p0 ^= state.A0;
        state.p0 |= state.c0;
        state.W1 = state.k0 & ~state.W1;
        state.r0 = state.E | state.e2;
        state.r0 ^= state.h2;
        state.r0 ^= state.M;
        state.J1 = state.e1 & ~state.E;
        state.J1 &= state.M;
        state.J1 ^= state.h2;
        state.J1 &= ~state.g;
        state.J1 ^= state.r0;
        state.r0 = state.e2 & ~state.E;
        state.r0 ^= state.h0;
        state.r0 &= state.M;
        state.T0 = state.E | state.a;
        state.J0 = state.k0 & ~state.T0;
        state.J0 ^= state.T0;
        state.J0 = state.c0 & ~state.J0;
        state.h1 = state.k0 & state.T0;
        state.h1 ^= state.E;
        state.k1 ^= state.h1;
        state.k1 |= state.M;
        state.h1 &= state.c0;
        state.g2 = state.T0 | state.c0;
        state.m1 ^= state.T0;
        state.T0 = state.m1 ^ state.c0;
        state.s = state.E & ~state.a;
        state.W1 ^= state.s;
        state.W1 &= ~state.c0;
        state.W1 ^= state.X1;
        state.A1 = state.s ^ state.k0;
        state.h1 ^= state.A1;
        state.A1 = state.s & ~state.c0;
        state.A1 ^= state.m1;
        state.A1 |= state.M;
        state.S0 ^= state.s;
        state.m1 = state.k0 & state.s;
        state.m1 ^= state.A0;
        state.m1 = state.c0 & ~state.m1;
        state.m1 ^= state.S0;
        state.m1 &= ~state.M;
        state.m1 ^= state.T0;
        state.s = state.k0 & state.s;
        state.T0 = state.E ^ state.a;
        state.s ^= state.T0;
        state.p0 ^= state.s;
        state.p0 &= ~state.M;
        state.S0 = state.k0 & state.T0;
        state.S0 ^= state.A0;
        state.V0 = state.k0 & ~state.T0;
        state.V0 ^= state.A0;
        state.A0 = state.i0 & ~state.E;
        state.A0 ^= state.i0;
        state.A0 &= state.M;
        state.A0 ^= state.E;
        state.A0 &= ~state.g;
        state.A0 ^= state.E;
        state.A0 = state.o & ~state.A0;
        state.R1 = state.a & ~state.E;
        state.O1 = state.k0 & state.R1;
        state.o0 = state.c0 & ~state.O1;
        state.o0 ^= state.m0;
        state.o0 |= state.M;
        state.o0 ^= state.h1;
        state.O1 = state.c0 & state.O1;
        state.O1 ^= state.V0;
        state.V0 = state.k0 & state.R1;
        state.V0 ^= state.T0;
        state.L1 ^= state.V0;
        state.L1 |= state.M;
        state.V0 = state.k0 & state.R1;
        state.V0 ^= state.R1;
        state.V0 = state.c0 & state.V0;
        state.V0 ^= state.s;
        state.A1 ^= state.V0;
        state.A1 &= state.U;
        state.A1 ^= state.o0;
        // r1 changes here, and f2, y0 and A1 immediately read the new value. Moving those three
        // lines above this one would make them use the old r1.
        state.r1 ^= state.A1;
        state.f2 |= state.r1;
        state.y0 &= ~state.r1;
        state.A1 = state.r1 | state.b2;
        state.o0 = state.c0 & state.R1;
        state.o0 ^= state.X1;
        state.o0 &= ~state.M;
        state.o0 ^= state.O1;
        state.o0 = state.U & ~state.o0;
        state.o0 ^= state.m1;
        state.j ^= state.o0;
        state.o0 = state.j & state.E1;
        state.m1 = state.o0 & ~state.l1;
        state.O1 = state.o0 & ~state.l1;
        state.H1 ^= state.o0;
        state.o0 = state.j & ~state.E1;
        state.X1 = state.o0 & ~state.l1;
        state.X1 ^= state.o0;
        state.V0 = state.o0 ^ state.l1;
        state.s = state.L0 & ~state.V0;
        state.T0 = state.L0 & state.V0;
        state.T0 ^= state.H1;
        state.o0 &= state.L0;
        state.o0 ^= state.X1;
        state.X1 = state.E1 ^ state.j;
        state.H1 = state.X1 & ~state.L0;
        state.V1 ^= state.X1;
        state.h1 = state.L0 & state.V1;
        state.m0 = state.L0 & ~state.V1;
        state.m0 ^= state.j;
        state.w0 = state.E1 | state.j;
        state.u1 = state.w0 & ~state.j;
        state.N1 = state.L0 | state.u1;
        state.N1 ^= state.V0;
        state.i2 ^= state.u1;
        state.u1 = state.i2 & state.L0;
        state.u1 ^= state.j;
        state.i2 &= state.L0;
        state.m1 ^= state.w0;
        state.i2 ^= state.m1;
        state.I0 ^= state.w0;
        state.I0 &= ~state.L0;
        state.m1 = state.j & ~state.l1;
        state.m1 ^= state.E1;
        state.m1 &= ~state.L0;
        state.m1 ^= state.V1;
        state.V1 = state.E1 & ~state.j;
        state.O1 ^= state.V1;
        state.s ^= state.O1;
        state.O1 = state.V1 & ~state.l1;
        state.O1 ^= state.w0;
        state.h1 ^= state.O1;
        state.H1 ^= state.O1;
        state.V1 &= ~state.l1;
        state.V1 ^= state.j;
        state.c2 ^= state.V1;
        state.V1 = state.j ^ state.l1;
        state.V1 |= state.L0;
        state.V1 ^= state.X1;
        state.Q0 ^= state.R1;
        state.Q0 &= state.c0;
        state.Q0 ^= state.S0;
        state.p0 ^= state.Q0;
        state.Q0 = state.w1 ^ state.E;
        state.Q0 &= ~state.M;
        state.Q0 ^= state.w1;
        state.Q0 |= state.g;
        state.w1 = state.i0 & ~state.E;
        state.n0 ^= state.w1;
        state.n0 |= state.g;
        state.S0 = state.w1 & state.M;
        state.S0 ^= state.h2;
        state.S0 |= state.g;
        state.S0 ^= state.w1;
        state.S0 &= state.o;
        state.S0 ^= state.J1;
        state.S0 ^= state.H;
        state.i2 &= ~state.S0;
        state.i2 ^= state.H1;
        state.H1 = state.S0 & ~state.P;
        state.J1 = state.f0 & state.H1;
        state.H1 ^= state.f0;
        state.n ^= state.H1;
        state.c2 |= state.S0;
        state.H1 = state.P | state.S0;
        state.w1 = state.f0 & ~state.H1;
        state.w1 ^= state.S0;
        state.w1 &= state.d;
        state.h2 = state.f0 & state.H1;
        state.R1 = state.f0 & ~state.H1;
        state.X1 = state.d & ~state.R1;
        state.X1 ^= state.y1;
        state.y1 = state.H1 & ~state.S0;
        state.O1 = state.H1 ^ state.f0;
        state.w0 = state.d | state.O1;
        state.B1 ^= state.H1;
        state.w1 ^= state.B1;
        state.B1 = state.S0 & state.P;
        state.V0 = state.d | state.B1;
        state.W0 = state.B1 ^ state.f0;
        state.W0 ^= state.d;
        state.I1 = state.S0 & ~state.B1;
        state.J1 ^= state.I1;
        state.u0 ^= state.I1;
        state.u0 |= state.d;
        state.u0 ^= state.f0;
        state.U1 ^= state.I1;
        state.I1 = state.d & ~state.U1;
        state.c1 = state.P ^ state.S0;
        state.h2 ^= state.c1;
        state.h2 |= state.d;
        state.Z1 = state.f0 & state.c1;
        state.Z1 ^= state.B1;
        state.Z1 &= ~state.d;
        state.Z1 ^= state.U1;
        state.U1 = state.f0 & state.c1;
        state.U1 ^= state.y1;
        state.U1 = state.d & ~state.U1;
        state.c1 = state.f0 & ~state.c1;
        state.c1 ^= state.H1;
        state.c1 |= state.d;
        state.c1 ^= state.R1;
        state.B0 ^= state.S0;
        state.h2 ^= state.B0;
        state.x1 ^= state.B0;
        state.u1 |= state.S0;
        state.u1 ^= state.o0;
        state.o0 = state.d & ~state.S0;
        state.o0 ^= state.J1;
        state.s &= ~state.S0;
        state.s ^= state.T0;
        state.m0 &= ~state.S0;
        state.m0 ^= state.V1;
        state.V1 = state.f0 & ~state.S0;
        state.V1 ^= state.S0;
        state.U1 ^= state.V1;
        state.V1 |= state.d;
        state.h1 &= ~state.S0;
        state.h1 ^= state.m1;
        state.I0 |= state.S0;
        state.I0 ^= state.N1;
        state.N1 = state.x0 & ~state.E;
        state.N1 ^= state.h0;
        state.h0 = state.N1 & state.M;
        state.t0 ^= state.N1;
        state.N1 = state.e1 & ~state.E;
        state.N1 ^= state.e2;
        state.h0 ^= state.N1;
        state.h0 |= state.g;
        state.x0 &= ~state.E;
        state.x0 ^= state.e1;
        state.x0 &= state.M;
        state.e2 = state.E ^ state.k0;
        state.g2 ^= state.e2;
        state.L1 ^= state.g2;
        state.J0 ^= state.e2;
        state.k1 ^= state.J0;
        state.k1 = state.U & ~state.k1;
        state.k1 ^= state.p0;
        state.l ^= state.k1;
        state.k1 = state.E | state.i0;
        state.k1 ^= state.O0;
        state.r0 ^= state.k1;
        state.x0 ^= state.k1;
        state.h0 ^= state.x0;
        state.x0 = state.E | state.i0;
        state.x0 ^= state.w;
        state.x0 &= ~state.M;
        state.x0 |= state.g;
        state.x0 ^= state.r0;
        state.x0 = state.o & ~state.x0;
        state.r0 = state.E | state.e1;
        state.r0 &= state.M;
        state.r0 ^= state.N1;
        state.Q0 ^= state.r0;
        state.A0 ^= state.Q0;
        state.D ^= state.A0;
        state.A0 = state.T ^ state.D;
        state.R0 |= state.D;
        state.R0 ^= state.v0;
        state.v0 = state.R0 & ~state.r1;
        state.R0 = state.r1 & ~state.R0;
        state.j1 &= ~state.D;
        state.j1 ^= state.g1;
        state.v0 ^= state.j1;
        state.I ^= state.v0;
        state.R0 ^= state.j1;
        state.T1 ^= state.R0;
        // P1 is masked by D and then replaced by H0 xor that value. P1 and H0 then swap roles
        // across r1 on the next two lines.
        state.P1 = state.P1 & ~state.D;
        state.P1 = state.H0 ^ state.P1;
        state.H0 = state.P1 & ~state.r1;
        state.P1 = state.r1 & ~state.P1;
        state.R0 = state.T & ~state.D;
        state.j1 = state.R0 & ~state.L;
        state.v0 = state.R0 & ~state.L;
        state.g1 = state.T & state.D;
        state.Q0 = state.D & ~state.g1;
        state.r0 = state.L | state.Q0;
        state.N1 = state.D | state.T;
        state.N1 = state.N1 & ~state.D;
        state.d1 |= state.D;
        state.d1 ^= state.q1;
        state.H0 ^= state.d1;
        state.k0 ^= state.H0;
        state.P1 ^= state.d1;
        state.a0 ^= state.P1;
        state.P1 = state.D & ~state.T;
        state.s1 ^= state.E;
        state.q0 ^= state.s1;
        state.q0 = state.q0 & ~state.M;
        state.q0 ^= state.W1;
        state.q0 = state.U & state.q0;
        state.q0 ^= state.L1;
        state.j0 ^= state.q0;
        state.q0 = state.F | state.j0;
        state.L1 = state.p & ~state.j0;
        state.W1 = state.p & ~state.j0;
        state.s1 = state.p & state.j0;
        state.s1 = state.F & ~state.s1;
        state.D1 ^= state.j0;
        state.d1 = state.j0 & ~state.x;
        state.H0 = state.p & state.d1;
        state.q1 = state.j0 & ~state.d1;
        state.k1 = state.F & ~state.q1;
        state.O0 = state.p & ~state.d1;
        state.O0 ^= state.d1;
        state.p0 = state.j0 & state.x;
        state.J0 = state.p0 ^ state.p;
        state.q0 ^= state.J0;
        state.J0 &= state.F;
        state.e2 = state.p & state.j0;
        state.g2 = state.p & ~state.j0;
        state.g2 &= state.F;
        state.g2 ^= state.K1;
        state.g2 = state.h & ~state.g2;
        state.K1 = state.p & ~state.j0;
        state.K1 ^= state.d1;
        state.d1 = state.p & state.j0;
        state.d1 ^= state.p0;
        state.m1 = state.d1 & state.F;
        state.T0 = state.d1 & ~state.F;
        state.T0 ^= state.d1;
        state.T0 &= state.h;
        state.T0 |= state.N;
        state.d1 = state.p & state.j0;
        state.J1 = state.p & ~state.j0;
        state.J1 ^= state.p0;
        state.J1 &= state.F;
        state.J1 ^= state.D1;
        state.J1 &= state.h;
        state.D1 = state.x ^ state.j0;
        state.d1 ^= state.D1;
        state.d1 &= ~state.F;
        state.d1 ^= state.K1;
        state.p0 = state.p & ~state.D1;
        state.p0 &= state.F;
        state.L1 ^= state.D1;
        state.m1 ^= state.L1;
        state.m1 &= state.h;
        state.m1 ^= state.q0;
        state.J0 ^= state.D1;
        state.G1 ^= state.J0;
        state.J0 = state.j0 & ~state.g1;
        state.D1 = state.x & ~state.j0;
        state.q0 = state.F & ~state.D1;
        state.q0 ^= state.K1;
        state.q0 &= state.h;
        state.W1 ^= state.D1;
        state.K1 = state.F & ~state.W1;
        state.K1 ^= state.q1;
        state.q0 ^= state.K1;
        state.q0 &= ~state.N;
        state.q0 ^= state.m1;
        state.Y ^= state.q0;
        state.W1 = state.F & ~state.W1;
        state.W1 ^= state.O0;
        state.g2 ^= state.W1;
        state.W1 = state.D1 | state.j0;
        state.e2 ^= state.W1;
        state.s1 ^= state.e2;
        state.s1 &= state.h;
        state.s1 ^= state.k1;
        state.s1 |= state.N;
        state.s1 ^= state.G1;
        state.s1 ^= state.C;
        state.H0 ^= state.W1;
        state.p0 ^= state.H0;
        state.J1 ^= state.p0;
        state.J1 &= ~state.N;
        state.J1 ^= state.g2;
        state.c0 ^= state.J1;
        state.J1 = state.p & state.D1;
        state.J1 ^= state.D1;
        state.J1 = state.h & ~state.J1;
        state.J1 ^= state.d1;
        state.T0 ^= state.J1;
        state.G ^= state.T0;
        state.e1 &= ~state.E;
        state.e1 ^= state.i0;
        state.e1 &= state.M;
        state.e1 |= state.g;
        state.e1 ^= state.t0;
        state.x0 ^= state.e1;
        state.d0 ^= state.x0;
        state.W &= ~state.d0;
        state.N0 = state.d0 & ~state.N0;
        state.x0 = state.E | state.i0;
        state.x0 = state.M & ~state.x0;
        state.n0 ^= state.x0;
        state.n0 &= state.o;
        state.n0 ^= state.h0;
        state.Z ^= state.n0;
        state.M1 ^= state.Z;
        state.n0 = state.f | state.Z;
        state.h0 = state.B | state.n0;
        state.h0 |= state.r1;
        state.n0 |= state.B;
        state.x0 = state.Z & ~state.f;
        state.e1 = state.x0 & ~state.B;
        state.t0 = state.x0 & ~state.r1;
        state.T0 = state.x0 ^ state.B;
        state.T0 ^= state.r1;
        state.J1 = state.Z & ~state.x0;
        state.d1 = state.r1 | state.J1;
        state.d1 = state.Z ^ state.d1;
        state.D1 = state.J1 ^ state.B;
        state.D1 &= ~state.r1;
        state.D1 ^= state.b2;
        state.n0 ^= state.J1;
        state.n0 &= ~state.r1;
        state.n0 ^= state.Z;
        state.J1 = state.x0 & ~state.B;
        state.b2 = state.B | state.x0;
        state.y0 ^= state.b2;
        state.b2 = state.Z & ~state.B;
        state.g2 = state.Z & state.f;
        state.p0 = state.f ^ state.Z;
        state.H0 = state.p0 & ~state.B;
        state.H0 ^= state.g2;
        state.f2 ^= state.H0;
        state.H0 = state.p0 & ~state.B;
        state.H0 ^= state.x0;
        state.b2 ^= state.p0;
        state.b2 |= state.r1;
        state.x0 = state.f & ~state.Z;
        state.g2 = state.B | state.x0;
        state.g2 ^= state.p0;
        state.b2 ^= state.g2;
        state.g2 = state.B | state.x0;
        state.g2 ^= state.f;
        state.W1 = state.r1 | state.g2;
        state.t0 ^= state.g2;
        state.g2 = state.x0 | state.Z;
        state.G1 = state.g2 & ~state.B;
        state.A1 ^= state.G1;
        state.h0 ^= state.G1;
        state.G1 = state.g2 & ~state.B;
        state.G1 ^= state.Z;
        state.W1 ^= state.G1;
        state.G1 = state.g2 & ~state.B;
        state.G1 ^= state.p0;
        state.G1 |= state.r1;
        state.J1 ^= state.g2;
        state.G1 ^= state.J1;
        state.J1 = state.x0 & ~state.B;
        state.J1 ^= state.p0;
        state.J1 |= state.r1;
        state.J1 ^= state.M1;
        state.e1 ^= state.x0;
        state.e1 ^= state.r1;
        state.b = state.r & ~state.b;
        state.z = state.b & ~state.z;
        state.z = state.H & ~state.z;
        state.C0 ^= state.z;
        state.C0 |= state.l0;
        state.C0 ^= state.Z0;
        // m takes C0. The following lines build C0, Z0, z, H, b, s0, r, a1 and z1 from m, e, i1,
        // Q1, u, X0 and K, with C masking several of them.
        state.m ^= state.C0;
        state.C0 = state.m & ~state.X0;
        state.C0 &= ~state.K;
        state.Z0 = state.m & state.e;
        state.Z0 ^= state.u;
        state.z = state.e ^ state.m;
        state.H = state.m & ~state.i1;
        state.H ^= state.i1;
        state.H |= state.K;
        state.b = state.m & state.e;
        state.b ^= state.s0;
        state.s0 = state.m & ~state.Q1;
        state.s0 ^= state.i1;
        state.r = state.s0 | state.K;
        state.r ^= state.z;
        state.s0 |= state.K;
        state.s0 ^= state.b;
        state.s0 |= state.C;
        state.b = state.m & ~state.u;
        state.b ^= state.U0;
        state.H ^= state.b;
        state.a1 = state.m & state.a1;
        state.a1 |= state.K;
        state.b = state.m & ~state.e;
        state.b ^= state.Q1;
        state.a1 ^= state.b;
        state.s0 ^= state.a1;
        state.z1 = state.m & ~state.z1;
        state.z1 ^= state.X0;
        state.C0 ^= state.z1;
        state.z1 = state.m & ~state.Q1;
        state.z1 &= ~state.K;
        state.z1 ^= state.Z0;
        state.z1 &= ~state.C;
        state.z1 ^= state.r;
        state.Q1 = state.m & state.Q1;
        state.Q1 ^= state.i1;
        state.z0 ^= state.Q1;
        state.z0 |= state.C;
        state.z0 ^= state.H;
        state.H = state.g0 & ~state.z0;
        state.H ^= state.s0;
        state.l0 ^= state.H;
        state.H = state.F & ~state.l0;
        state.i1 = state.N & ~state.H;
        state.r = state.H ^ state.N;
        state.r &= ~state.d0;
        state.Z0 = state.N & state.H;
        state.Z0 &= ~state.d0;
        state.Z0 ^= state.H;
        state.X0 = state.F & ~state.H;
        state.a1 = state.N & ~state.X0;
        state.a1 ^= state.X0;
        state.X0 = state.N & ~state.X0;
        state.X0 |= state.d0;
        state.b = state.N & ~state.H;
        state.U0 = state.l0 ^ state.F;
        state.z = state.N & state.U0;
        state.z ^= state.H;
        state.M1 = state.N & state.U0;
        state.p0 = state.U0 ^ state.N;
        state.p0 &= ~state.d0;
        state.i1 ^= state.U0;
        state.X0 ^= state.i1;
        state.U0 = state.N & ~state.U0;
        state.U0 ^= state.H;
        state.W ^= state.U0;
        state.W = state.V & ~state.W;
        state.U0 = state.l0 & state.F;
        state.U0 = state.N & state.U0;
        state.U0 ^= state.F;
        state.U0 |= state.d0;
        state.H = state.N & ~state.l0;
        state.U0 ^= state.H;
        state.u1 = state.l0 & ~state.u1;
        state.u1 ^= state.m0;
        state.m ^= state.u1;
        state.i2 &= ~state.l0;
        state.i2 ^= state.I0;
        state.E ^= state.i2;
        state.i2 = state.l0 | state.F;
        state.o1 ^= state.i2;
        state.u1 = state.d0 & ~state.o1;
        state.u1 ^= state.a1;
        state.u1 = state.V & ~state.u1;
        state.o1 |= state.d0;
        state.m0 = state.d0 & ~state.i2;
        state.m0 ^= state.i1;
        state.m0 &= state.V;
        state.i1 = state.N & state.l0;
        state.h1 = state.l0 & ~state.h1;
        state.h1 ^= state.I0;
        state.A ^= state.h1;
        state.h1 = state.Y & state.A;
        state.I0 = state.I ^ state.A;
        state.H = state.I & state.A;
        state.g2 = state.I & ~state.A;
        state.k1 = state.A | state.g2;
        state.e2 = state.A & ~state.I;
        state.O0 = state.A | state.I;
        state.q0 = state.N & ~state.l0;
        state.q0 ^= state.l0;
        state.m1 = state.q0 & ~state.d0;
        state.c2 = state.l0 & state.c2;
        state.c2 ^= state.s;
        state.O ^= state.c2;
        state.t1 ^= state.l0;
        state.N0 ^= state.t1;
        state.p0 ^= state.t1;
        state.p0 = state.V & state.p0;
        state.p0 ^= state.N0;
        state.N0 = state.l0 & ~state.F;
        state.M1 ^= state.N0;
        state.r ^= state.M1;
        state.W ^= state.r;
        state.v1 ^= state.N0;
        state.v1 &= ~state.d0;
        state.v1 ^= state.z;
        state.v1 = state.V & state.v1;
        state.v1 ^= state.Z0;
        state.v1 = state.L0 | state.v1;
        state.i1 ^= state.N0;
        state.i1 = state.V & ~state.i1;
        state.i1 ^= state.X0;
        state.v1 ^= state.i1;
        state.i ^= state.v1;
        state.v1 = state.N & state.N0;
        state.v1 ^= state.N0;
        state.v1 &= ~state.d0;
        state.v1 ^= state.i2;
        state.u1 ^= state.v1;
        state.u1 &= ~state.L0;
        state.u1 ^= state.W;
        state.u1 ^= state.g0;
        state.b ^= state.N0;
        state.m1 ^= state.b;
        state.m0 ^= state.m1;
        state.N0 |= state.F;
        state.m1 = state.N0 ^ state.N;
        state.m1 &= ~state.d0;
        state.m1 ^= state.q0;
        state.m1 = state.V & ~state.m1;
        state.m1 ^= state.U0;
        state.m1 |= state.L0;
        state.m1 ^= state.p0;
        state.i0 ^= state.m1;
        state.m1 = state.E | state.i0;
        state.m1 ^= state.i0;
        state.p0 = state.i0 & ~state.E;
        state.U0 = state.i0 & ~state.s1;
        state.q0 = state.i0 & ~state.E;
        state.b = state.E | state.i0;
        state.W = state.i0 & ~state.E;
        state.N0 = state.N & state.N0;
        state.N0 = state.i2 ^ state.N0;
        state.o1 ^= state.N0;
        state.o1 = state.V & state.o1;
        state.N0 = state.d0 | state.N0;
        state.N0 = state.a1 ^ state.N0;
        state.o1 ^= state.N0;
        state.o1 &= ~state.L0;
        state.o1 ^= state.m0;
        state.k ^= state.o1;
        state.z0 &= ~state.g0;
        state.z0 ^= state.s0;
        state.b0 ^= state.z0;
        state.z0 = state.D ^ state.b0;
        state.z0 &= ~state.L;
        state.s0 = state.b0 & state.g1;
        state.s0 &= ~state.L;
        state.o1 = state.b0 & state.P1;
        state.o1 ^= state.A0;
        state.o1 &= ~state.L;
        state.m0 = state.b0 & state.A0;
        state.m0 ^= state.A0;
        state.N0 = state.b0 & ~state.D;
        state.N0 &= state.L;
        state.a1 = state.b0 & ~state.T;
        state.j1 ^= state.a1;
        state.j1 &= state.j0;
        state.a1 = state.b0 & ~state.T;
        state.a1 ^= state.Q0;
        state.o1 ^= state.a1;
        state.j1 ^= state.o1;
        state.j1 |= state.h;
        state.o1 = state.R0 ^ state.b0;
        state.o1 ^= state.L;
        state.a1 = state.b0 & ~state.D;
        state.a1 ^= state.D;
        state.i2 = state.a1 & ~state.L;
        state.i2 ^= state.A0;
        state.a1 |= state.L;
        state.a1 ^= state.b0;
        state.a1 &= state.j0;
        state.a1 ^= state.i2;
        state.j1 ^= state.a1;
        // c takes j1. It is then combined with T1, g2, I0 and e2, and later masks many b1-derived
        // values.
        state.c ^= state.j1;
        state.j1 = state.c & ~state.T1;
        state.a1 = state.c & ~state.T1;
        state.i2 = state.g2 & state.c;
        state.i2 |= state.k;
        state.v1 = state.c & ~state.T1;
        state.v1 ^= state.c;
        state.i1 = state.I0 & ~state.c;
        state.X0 = state.c & ~state.e2;
        state.X0 &= ~state.k;
        state.Z0 = state.b0 & ~state.D;
        state.Z0 ^= state.g1;
        state.v0 ^= state.Z0;
        state.v0 &= state.j0;
        state.Z0 = state.b0 & state.g1;
        state.Z0 ^= state.A0;
        state.z = state.b0 & state.T;
        state.N0 ^= state.z;
        state.N0 &= state.j0;
        state.N0 ^= state.s0;
        state.N0 |= state.h;
        state.z |= state.L;
        state.z ^= state.m0;
        state.v0 ^= state.z;
        state.R0 = state.b0 & state.R0;
        state.R0 ^= state.D;
        state.r0 ^= state.R0;
        state.r0 = state.j0 & ~state.r0;
        state.P1 ^= state.b0;
        state.R0 = state.b0 & ~state.g1;
        state.R0 ^= state.N1;
        state.R0 = state.L & ~state.R0;
        state.R0 ^= state.Z0;
        state.J0 ^= state.R0;
        state.N0 ^= state.J0;
        state.e ^= state.N0;
        state.N0 = state.m & state.e;
        state.J0 = state.e & state.A;
        state.R0 = state.Y & state.J0;
        state.h1 ^= state.J0;
        state.N1 = state.e & ~state.A;
        state.z = state.e & ~state.N1;
        state.m0 = state.Y & ~state.z;
        state.s0 = state.Y & ~state.N1;
        state.r = state.Y & state.N1;
        state.M1 = state.Y & state.N1;
        state.t1 = state.Y & state.N1;
        state.t1 ^= state.A;
        state.R0 ^= state.N1;
        state.c2 = state.Y & state.N1;
        state.N1 = state.Y & ~state.N1;
        state.N1 ^= state.A;
        state.s = state.Y & ~state.e;
        state.s ^= state.e;
        state.K1 = state.A ^ state.e;
        state.s0 ^= state.K1;
        state.q1 = state.Y & ~state.K1;
        state.q1 ^= state.J0;
        state.J0 = state.Y & state.K1;
        state.J0 ^= state.z;
        state.z = state.A | state.e;
        state.c2 ^= state.z;
        state.m0 ^= state.z;
        state.L1 = state.Y & ~state.e;
        state.L1 ^= state.K1;
        state.B0 = state.Y & ~state.e;
        state.B0 ^= state.z;
        state.z = state.A & ~state.e;
        state.R1 = state.Y & state.z;
        state.M1 ^= state.z;
        state.H1 = state.z | state.e;
        state.y1 = state.Y & state.H1;
        state.y1 ^= state.K1;
        state.B1 = state.Y & state.H1;
        state.B1 ^= state.A;
        state.Y1 = state.b0 & ~state.Q0;
        state.Y1 ^= state.A0;
        state.Y1 |= state.L;
        state.Y1 ^= state.Z0;
        state.r0 ^= state.Y1;
        state.r0 &= ~state.h;
        state.r0 ^= state.v0;
        state.q ^= state.r0;
        state.r0 = state.q & ~state.G;
        state.r0 ^= state.G;
        state.v0 = state.q & ~state.G;
        state.Y1 = state.G ^ state.q;
        state.Z0 = state.q & state.G;
        state.Q0 = state.b0 & ~state.Q0;
        state.Q0 ^= state.g1;
        state.z0 ^= state.Q0;
        state.Q0 = state.j0 & ~state.z0;
        state.Q0 ^= state.o1;
        state.z0 = state.j0 & state.z0;
        state.o1 = state.T ^ state.b0;
        state.o1 &= ~state.L;
        state.o1 ^= state.P1;
        state.z0 ^= state.o1;
        state.z0 &= ~state.h;
        state.z0 ^= state.Q0;
        // w takes z0. w is then crossed with i0 and E into z0, Q0, P1, g1, A0, C1, E0, D0, Y0, e0
        // and p1.
        state.w ^= state.z0;
        state.z0 = state.i0 | state.w;
        state.W ^= state.z0;
        state.Q0 = state.z0 & ~state.i0;
        state.Q0 |= state.E;
        state.o1 = state.w & state.i0;
        state.P1 = state.E | state.o1;
        state.P1 ^= state.z0;
        state.g1 = state.E | state.o1;
        state.A0 = state.i0 & ~state.o1;
        state.C1 = state.A0 ^ state.E;
        state.q0 ^= state.w;
        state.E0 = state.w ^ state.i0;
        state.D0 = state.E | state.E0;
        state.D0 ^= state.o1;
        state.Y0 = state.E0 & ~state.E;
        state.Y0 ^= state.z0;
        state.z0 = state.w & ~state.i0;
        state.g1 ^= state.z0;
        state.e0 = state.z0 & ~state.E;
        state.e0 ^= state.i0;
        state.p1 = state.z0 & ~state.E;
        state.z0 &= ~state.E;
        state.z0 ^= state.E0;
        state.K0 ^= state.Q1;
        state.K0 |= state.C;
        state.K0 ^= state.C0;
        state.C0 = state.g0 & ~state.K0;
        state.C0 ^= state.z1;
        // X takes C0, which was built from K0 and g0. Many of the S0-derived values are then
        // masked or combined by X to build o, a and K.
        state.X ^= state.C0;
        state.I1 |= state.X;
        state.I1 ^= state.V0;
        state.I1 |= state.E1;
        state.u0 |= state.X;
        state.u0 ^= state.x1;
        state.U1 |= state.X;
        state.U1 ^= state.o0;
        state.U1 &= ~state.E1;
        state.O1 &= ~state.X;
        state.O1 ^= state.W0;
        state.w0 |= state.X;
        state.w0 ^= state.c1;
        state.w0 |= state.E1;
        state.w0 ^= state.O1;
        // o takes w0. w0 is then rebuilt as o or E, and O1 as b masked by o.
        state.o ^= state.w0;
        state.w0 = state.o | state.E;
        state.O1 = state.b & ~state.o;
        state.Z1 |= state.X;
        state.Z1 ^= state.h2;
        state.I1 ^= state.Z1;
        // a takes I1. c0 is then split against a into Z1, h2, c1, W0, o0, x1 and V0, several of
        // them the same c0-and-not-a value.
        state.a ^= state.I1;
        state.I1 = state.G & ~state.a;
        state.I1 = state.i & ~state.I1;
        state.Z1 = state.c0 & ~state.a;
        state.h2 = state.c0 & ~state.a;
        state.c1 = state.c0 & state.a;
        state.W0 = state.c0 & state.a;
        state.W0 = state.E & ~state.W0;
        state.o0 = state.c0 & ~state.a;
        state.v0 = state.a & state.v0;
        state.Y1 &= ~state.a;
        state.x1 = state.c0 & ~state.a;
        state.x1 &= state.E;
        state.V0 = state.c0 & ~state.a;
        state.n = state.n & ~state.X;
        state.n = state.X1 ^ state.n;
        state.n = state.E1 | state.n;
        state.n = state.u0 ^ state.n;
        // K takes n, which was built from X1, E1 and u0 masked by X.
        state.K ^= state.n;
        state.V1 = state.V1 & ~state.X;
        state.V1 = state.w1 ^ state.V1;
        state.U1 ^= state.V1;
        state.b1 ^= state.U1;
        state.U1 = state.b1 & state.e2;
        state.U1 &= ~state.c;
        state.V1 = state.e2 ^ state.b1;
        state.V1 |= state.c;
        state.w1 = state.b1 & state.I;
        state.w1 ^= state.H;
        state.H = state.w1 & ~state.c;
        state.n = state.b1 & state.k1;
        state.n |= state.c;
        state.u0 = state.b1 & ~state.O0;
        state.u0 ^= state.I0;
        state.i1 ^= state.u0;
        state.i1 &= ~state.k;
        state.i1 ^= state.U1;
        state.U1 = state.b1 & ~state.I;
        state.U1 ^= state.I0;
        state.n ^= state.U1;
        state.U1 = state.b1 & state.I;
        state.U1 ^= state.I;
        state.U1 |= state.c;
        state.g2 = state.b1 & state.g2;
        state.V1 = state.g2 ^ state.V1;
        state.V1 |= state.k;
        state.g2 = state.b1 & state.I;
        state.g2 = state.e2 ^ state.g2;
        state.g2 &= ~state.c;
        state.g2 = state.w1 ^ state.g2;
        state.g2 &= ~state.k;
        state.g2 = state.n ^ state.g2;
        state.n = state.c | state.b1;
        state.n = state.k & state.n;
        state.w1 = state.b1 & ~state.I0;
        state.w1 = state.I ^ state.w1;
        state.X1 = state.c | state.w1;
        state.C0 = state.b1 & ~state.I;
        state.C0 = state.c | state.C0;
        state.C0 = state.w1 ^ state.C0;
        state.O0 = state.b1 & ~state.O0;
        state.O0 = state.e2 ^ state.O0;
        state.w1 = state.b1 & state.e2;
        state.w1 = state.A ^ state.w1;
        state.w1 = state.c | state.w1;
        state.w1 = state.u0 ^ state.w1;
        state.X0 = state.w1 ^ state.X0;
        state.w1 = state.b1 & ~state.A;
        state.w1 = state.I0 ^ state.w1;
        state.U1 = state.w1 ^ state.U1;
        state.n = state.U1 ^ state.n;
        state.U1 = state.k | state.U1;
        state.U1 = state.C0 ^ state.U1;
        state.H = state.w1 ^ state.H;
        state.H |= state.k;
        state.H = state.O0 ^ state.H;
        state.O0 = state.b1 & ~state.e2;
        state.O0 = state.I ^ state.O0;
        state.O0 &= ~state.c;
        state.V1 = state.O0 ^ state.V1;
        state.k1 = state.b1 & state.k1;
        state.k1 = state.e2 ^ state.k1;
        state.X1 = state.k1 ^ state.X1;
        state.i2 = state.X1 ^ state.i2;
        state.g0 = state.K0 & ~state.g0;
        state.g0 = state.z1 ^ state.g0;
        // J takes g0, where g0 was computed from K0 and z1. J then gates f2, n0, x0, T0, b2, k1,
        // A1 and y0.
        state.J = state.g0 ^ state.J;
        state.f2 = state.J | state.f2;
        state.f2 = state.D1 ^ state.f2;
        state.f2 &= state.R;
        state.n0 &= ~state.J;
        state.n0 = state.e1 ^ state.n0;
        state.x0 = state.J | state.x0;
        state.x0 = state.T0 ^ state.x0;
        state.T0 = state.t & ~state.J;
        state.e1 = state.t & ~state.T0;
        state.D1 = state.d | state.e1;
        state.g0 = state.B | state.e1;
        state.e1 = state.B | state.e1;
        state.e1 = state.f0 & state.e1;
        state.z1 = state.T0 & ~state.B;
        state.z1 ^= state.T0;
        state.z1 = state.f0 & state.z1;
        state.b2 &= ~state.J;
        state.b2 = state.W1 ^ state.b2;
        state.f2 ^= state.b2;
        // g takes f2. g is then combined with s1, i0 and a0 into the K0, X1 and W1 values.
        state.g ^= state.f2;
        state.f2 = state.g | state.s1;
        state.f2 ^= state.s1;
        state.b2 = state.f2 & state.i0;
        state.f2 &= state.i0;
        state.W1 = state.i0 & ~state.g;
        state.W1 = state.a0 & ~state.W1;
        state.K0 = state.g | state.s1;
        state.X1 = state.K0 & ~state.i0;
        state.K0 |= state.i0;
        state.k1 = state.J ^ state.B;
        state.k1 &= state.f0;
        state.e2 = state.J & ~state.B;
        state.e2 ^= state.t;
        state.e2 = state.f0 & ~state.e2;
        state.e2 ^= state.t;
        state.e2 |= state.d;
        state.e2 ^= state.z1;
        state.e2 &= ~state.l;
        state.A1 |= state.J;
        state.A1 ^= state.h0;
        state.A1 = state.R & ~state.A1;
        state.A1 ^= state.n0;
        // F1 takes A1. F1 then masks V1, X0, i1, H and v1 before N, T, E1 and H are updated on the
        // next lines.
        state.F1 ^= state.A1;
        state.V1 &= ~state.F1;
        state.V1 ^= state.n;
        state.N ^= state.V1;
        state.X0 &= ~state.F1;
        state.X0 ^= state.i2;
        state.T ^= state.X0;
        state.X0 = state.c & ~state.F1;
        state.i1 |= state.F1;
        state.i1 ^= state.g2;
        state.E1 ^= state.i1;
        state.H |= state.F1;
        state.H ^= state.U1;
        state.H ^= state.R;
        state.v1 &= ~state.F1;
        state.y0 |= state.J;
        state.y0 ^= state.d1;
        state.y0 &= state.R;
        // d1 is rebuilt as J xor t and folded into d2. U1 and the new d2 are then combined with
        // f0.
        state.d1 = state.J ^ state.t;
        state.d2 ^= state.d1;
        state.U1 = state.d2 ^ state.f0;
        state.d2 |= state.f0;
        // i1 is now J masked by t. It feeds g2, P0, i2, V1 and g0, and e1 takes P0 masked by d.
        state.i1 = state.J & ~state.t;
        state.g2 = state.i1 ^ state.B;
        state.g2 ^= state.f0;
        state.P0 ^= state.i1;
        state.e1 ^= state.P0;
        state.e1 &= ~state.d;
        state.i2 = state.i1 & ~state.B;
        state.V1 = state.i1 & ~state.B;
        state.V1 ^= state.T0;
        state.g0 ^= state.i1;
        state.n = state.f0 & ~state.g0;
        state.n ^= state.V1;
        state.e1 ^= state.n;
        state.g0 &= state.f0;
        state.n = state.J & ~state.B;
        state.n ^= state.T0;
        state.k1 ^= state.n;
        state.k1 &= ~state.d;
        state.n = state.J & ~state.B;
        state.n = state.f0 & ~state.n;
        state.V1 = state.B | state.J;
        state.V1 ^= state.T0;
        // The last write sets A1 from f0 and V1. The method returns with every field left as the
        // sequence above set it, so a following call starts from these values.
        state.A1 = state.f0 | state.V1;
    }

    /**
     * Passes onEvent to the dispatcher of the EventSource target. How many listeners are called,
     * and in what order, depends on forEachListener.
     */
    public void release() {
        ((EventSource) this.target).dispatcher.forEachListener(EventListener::onEvent);
    }

    @Override
    public void updateSamples(Timeline periods, Object manifest) {
        // kind is read as the index of the child that produced this timeline. It is used to find
        // the pending entry to remove, and to recognise child 0, whose timeline and manifest are
        // reported upward.
        MergingSource source = (MergingSource) this.target;
        int periodIndex = this.kind;
        // Once mergeError is set, this block and the next are skipped. No later update changes any
        // state or reaches the listener.
        if (source.mergeError == null) {
            int elementCount = periods.getItemCount();
            // Each item is copied into the shared scratchItem and nothing else is kept, so only
            // the side effect of getItem happens here.
            for (int index = 0; index < elementCount; index++) {
                periods.getItem(index, source.scratchItem);
            }
            MergeException error;
            // The first timeline to arrive fixes periodCount, with -1 meaning none yet. Each later
            // timeline must have the same count. For example, if the first reports 2 periods and a
            // later one reports 3, MergeException(1) is stored and merging stops for good.
            if (source.periodCount == -1) {
                source.periodCount = periods.getPeriodCount();
                error = null;
            } else if (periods.getPeriodCount() != source.periodCount) {
                error = new MergeException(1);
            } else {
                error = null;
            }
            source.mergeError = error;
        }
        if (source.mergeError == null) {
            // Removing this child's entry marks it as reported. The listener is only called once
            // this leaves pendingSources empty.
            source.pendingSources.remove(source.sources[periodIndex]);
            // Only child 0 supplies the timeline and manifest passed upward. Whichever child
            // finishes last, the listener receives child 0's data.
            if (periodIndex == 0) {
                source.primaryTimeline = periods;
                source.primaryManifest = manifest;
            }
            // For example, with three children, the first two updates only remove entries and the
            // third makes the call. After that the set stays empty, so each further update without
            // an error calls the listener again.
            if (source.pendingSources.isEmpty()) {
                source.listener.updateSamples(source.primaryTimeline, source.primaryManifest);
            }
        }
    }

    /**
     * Reads a variable-length integer whose byte count is given by the position of the
     * highest set bit in its first byte; returns Long.MIN_VALUE when that byte is zero.
     */
    public long readVarint(ByteInput input) throws IOException, InterruptedException {
        byte[] buffer;
        // Counts the continuation bytes copied into the value. It ends equal to n.
        int bytesToRead = 0;
        ((DefaultByteInput) input).readFully(((ScratchBuffer) this.target).data, 0, 1);
        // The first byte is masked to 0 to 255, so a negative byte value is not sign-extended.
        long b = ((ScratchBuffer) this.target).data[0] & 0xff;
        // A zero first byte has no marker bit, so the length cannot be found. The sentinel is
        // returned after one byte has been read, and kind is not increased.
        if (b == 0) {
            return Long.MIN_VALUE;
        }
        // The loop moves m right until it finds the highest set bit, and n counts the zero bits
        // above it. Example: first byte 0x40 gives m 64 and n 1; 0x81 gives m 128 and n 0; 0x01
        // gives m 1 and n 7.
        int m = 128;
        int n = 0;
        while ((b & m) == 0) {
            m >>= 1;
            ++n;
        }
        // The marker bit is cleared, so only the bits below it start the value. For 0x40 this
        // leaves 0, and for 0x81 it leaves 1.
        b &= ~m;
        ((DefaultByteInput) input).readFully(((ScratchBuffer) this.target).data, 1, n);
        // Each continuation byte, taken from index 1 on, shifts the value left by 8 bits and adds
        // the byte masked to 0 to 255. Example: 0x40 followed by 0x2A gives (0 << 8) + 42 = 42.
        while (bytesToRead < n) {
            buffer = ((ScratchBuffer) this.target).data;
            b = (b << 8) + (buffer[bytesToRead + 1] & 0xFF);
            bytesToRead += 1;
        }
        // Adds the total bytes consumed, the marker byte plus n, so kind keeps a running count
        // across reads. For example, 0x40 0x2A adds 2, and a read with first byte 0x81 adds 1.
        this.kind += (1 + n);
        // The value is built as a long from at most 56 bits, so it can never equal Long.MIN_VALUE,
        // and that sentinel stays unambiguous for callers.
        return b;
    }

    /**
     * Casts the incoming object to Block. Any other type fails with a ClassCastException before
     * the collector sees it.
     */
    @Override
    public void accept(Object block) {
        ((BlockCollector) this.target).add((Block) block);
    }

    /**
     * Returns the stored target as a File. It fails if this handler was built around anything
     * else.
     */
    @Override
    public File getFile() {
        return (File) this.target;
    }

    /**
     * The parameter is cast to SQLiteDatabase, and the target Track is written with
     * TrackStore.save. The null return is the only result callers get.
     */
    @Override
    public Object apply(Object artwork) {
        Track track;
        track = (Track) this.target;
        TrackStore.save((SQLiteDatabase) artwork, track);
        return null;
    }

    @Override
    public void dispatch(Object listener) {
        // kind 3 selects the ad callback with the zzvc target. Every other kind falls to the
        // default branch and treats the target as a ResultInfo. For example, a handler from the
        // CipherState constructor, with kind 7, would take the default branch.
        switch (this.kind) {
            case 3:
                AdEventListener listener0 = (AdEventListener) listener;
                zzvc arg0 = (zzvc) this.target;
                listener0.onAdEvent(arg0);
                break;
            default:
                ResultListener listener1 = (ResultListener) listener;
                ResultInfo arg1 = (ResultInfo) this.target;
                listener1.onResult(arg1);
                return;
        }
    }

}
